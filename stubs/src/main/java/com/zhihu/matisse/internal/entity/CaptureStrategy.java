// Stand-in for the unserved Matisse library: where a camera photo is written.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    /** Authority of the FileProvider that shares the photo file with the camera app. */
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
