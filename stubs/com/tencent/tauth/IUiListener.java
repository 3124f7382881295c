/* Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth): the answer to a login, share or user-info call. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
