/*
 * Callbacks a progress-reporting task uses to signal start, integer progress, success and error.
 */
package org.cocos2dx.utils;

public interface UpdateProgressListener {

    void start();

    void update(int progress);

    void success();

    void error();
}
