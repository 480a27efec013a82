/* Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine): the system picker needs no thumbnail loader. */
package com.zhihu.matisse.engine

interface ImageEngine
