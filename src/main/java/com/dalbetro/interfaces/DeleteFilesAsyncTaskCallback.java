/*
 * A callback through which a task reports a MyError to the code that started it.
 */
package com.dalbetro.interfaces;

import com.dalbetro.error.MyError;

public interface DeleteFilesAsyncTaskCallback {

    void onError(MyError error);
}
