/*
 * A ViewPager page transformer that shrinks and fades pages as they leave the center. A page at
 * position 0 is full size and opaque, while pages at or past one page away stay at 0.85 scale and
 * 0.5 alpha.
 */
package com.torvivex.hawa.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer {
    
	private static final float MIN_SCALE = 0.850f;  
    private static final float MIN_ALPHA = 0.5f;  
	@Override
    public void transformPage(View page, float position) {  
        int pageWidth = page.getWidth();  
        int pageHeight = page.getHeight();  
  
        if (position < -1) { 
            page.setAlpha(MIN_ALPHA);  
            page.setScaleX(MIN_SCALE);  
            page.setScaleY(MIN_SCALE);  
        } else if (position <= 1) {
            // Example: at position -0.1, scaleFactor is 0.9 and alpha is 0.5 + 0.05 / 0.15 × 0.5 ≈
            // 0.667. From |position| 0.15 onward the 0.85 floor applies, giving alpha 0.5.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));  
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;  
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;  
            // The translation pulls a shrunken page back toward the center to narrow the gap its
            // scaling leaves. Pages on the left move right and pages on the right move left.
            if (position < 0) {  
                page.setTranslationX(horzMargin - vertMargin / 2);  
            } else {  
                page.setTranslationX(-horzMargin + vertMargin / 2);  
            }  
  
            page.setScaleX(scaleFactor);  
            page.setScaleY(scaleFactor);  
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));  
        } else {
            page.setAlpha(MIN_ALPHA);  
            page.setScaleX(MIN_SCALE);  
            page.setScaleY(MIN_SCALE);  
        }  
    }  

}
