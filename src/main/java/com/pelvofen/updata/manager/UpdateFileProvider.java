package com.pelvofen.updata.manager;

import android.support.v4.content.FileProvider;

/**
 * 文件提供设置类
 *
 */
public class UpdateFileProvider extends FileProvider {

}
