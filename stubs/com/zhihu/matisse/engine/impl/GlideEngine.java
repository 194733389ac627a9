// Stand-in for the Matisse picker library: names Glide as the picker's image loader (the system picker draws its own thumbnails).
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
