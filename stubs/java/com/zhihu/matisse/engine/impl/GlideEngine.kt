/* Stand-in for Matisse's image engines (com.zhihu.matisse.engine): the system picker draws its own thumbnails. */
package com.zhihu.matisse.engine.impl

import com.zhihu.matisse.engine.ImageEngine

class GlideEngine : ImageEngine
