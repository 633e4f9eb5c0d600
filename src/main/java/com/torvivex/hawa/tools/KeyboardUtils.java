/*
 * Thin wrappers over InputMethodManager that hide or force-show the soft keyboard for an EditText,
 * plus a check of whether an activity is in a state where a keyboard could be showing.
 */
package com.torvivex.hawa.tools;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
	// hide keyboard
	public static void hideKeyboard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
	}

	// show keyboard
	public static void showKeyboard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		// After showSoftInput, toggleSoftInput is also called; it flips the keyboard's current
		// state rather than setting it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	//check keyboard isNeed showing
	public static boolean isKeyboardShowing(Activity context){
		//通过decorView判断
		if (context.getWindow().peekDecorView() == null || 
				!((InputMethodManager)context.getSystemService(
						Context.INPUT_METHOD_SERVICE)).isActive() ||
				context.getWindow().getCurrentFocus() == null) {
			// True only means the window has a decor view, the input method is active, and some
			// view has focus; no keyboard height is measured.
			return false;
		}
		return true;
	}
}
