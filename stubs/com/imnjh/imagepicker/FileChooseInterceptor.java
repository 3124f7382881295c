/* Stand-in for FileChooseInterceptor of SImagePicker (com.imnjh.imagepicker.FileChooseInterceptor):
 * looks at the chosen files before the picker returns them. Return false to hold the picker open
 * (the interceptor may go on later with action.proceedResultAndFinish). It travels to the picker
 * in its intent, hence Parcelable. */
package com.imnjh.imagepicker;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

public interface FileChooseInterceptor extends Parcelable {

    boolean onFileChosen(Context context, ArrayList<String> selectedPic, boolean original, int resultCode,
                         PickerAction action);
}
