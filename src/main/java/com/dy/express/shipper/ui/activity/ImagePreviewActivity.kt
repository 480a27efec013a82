package com.dy.express.shipper.ui.activity

import com.previewlibrary.GPreviewActivity

/**
 * The full-screen preview of a vehicle picture.
 */
class ImagePreviewActivity : GPreviewActivity()
