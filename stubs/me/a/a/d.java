/* Stand-in for OnMultiCompressListener of AdvancedLuban (me.shaohui.advancedluban, shrunk to
 * me.a.a.d): hears the start of a compression of several pictures and its result, the compressed
 * files in the order given (on the main thread). */
package me.a.a;

import java.io.File;
import java.util.List;

public interface d {

    void onStart();

    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
