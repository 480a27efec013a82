/* Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse.internal.entity): where a camera shot is written. */
package com.zhihu.matisse.internal.entity

/** [authority] of the app's FileProvider; [directory] below the app's Pictures folder. */
class CaptureStrategy(val isPublic: Boolean, val authority: String, val directory: String)
