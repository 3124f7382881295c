/* Stand-in for PickerAction of SImagePicker (com.imnjh.imagepicker.PickerAction): lets a
 * FileChooseInterceptor finish the picker with a result. */
package com.imnjh.imagepicker;

import java.util.ArrayList;

public interface PickerAction {

    void proceedResultAndFinish(ArrayList<String> selected, boolean original, int resultCode);
}
