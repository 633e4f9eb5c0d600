// Stand-in for MPAndroidChart 2.0's Legend: the row of colour forms and data-set labels under a chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;

    public void setForm(LegendForm form) { this.form = form; }

    public LegendForm getForm() { return form; }

    /** In dp. */
    public void setFormSize(float size) { formSize = size; }

    public float getFormSize() { return formSize; }
}
