/*
 * Switches text fields and dropdowns between typed input and pick-only input, and swaps their
 * background drawable between the normal and error selectors. makeAutoCompleteNonEditable turns
 * off the cursor and focus, so a tap opens the dropdown instead of the keyboard.
 */
package com.prirovan.utils;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.prirovan.R;

public class UIUtil {

  private UIUtil() {

  }

  public static void hideViewCursor(EditText view) {
    view.setCursorVisible(false);
    view.setFocusable(false);
    view.setFocusableInTouchMode(false);
  }


  public static void makeAutoCompleteNonEditable(AutoCompleteTextView view) {
    UIUtil.hideViewCursor(view);
    view.setOnClickListener(v -> view.showDropDown());
  }

  public static void makeAutoCompleteEditable(AutoCompleteTextView view) {
    // A threshold of 1000 typed characters means filtered suggestions practically never appear
    // while typing; makeDefaultAutoCompleteTextView leaves the threshold unchanged.
    view.setThreshold(1000);
    view.setCursorVisible(true);
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
  }

  public static void makeDefaultAutoCompleteTextView(AutoCompleteTextView view) {
    view.setCursorVisible(true);
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
    view.showDropDown();
  }

  /**
   * Any TextView subclass, EditText included, gets the drawable; other views are left as they are.
   */
  public static void setNormalView(Context context, View view){
    if(view instanceof TextView){
      ((TextView)view).setBackgroundResource(R.drawable.common_edit_text_selector);
    }

  }
  public static void setErrorView(Context context, View view){
    if(view instanceof TextView){
      ((TextView)view).setBackgroundResource(R.drawable.common_edit_text_error_selector);
    }

  }

}
