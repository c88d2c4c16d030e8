// Stand-in for Matisse: the Glide image loader for the picker's own grid; the system picker used here draws its own, so it holds nothing.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
