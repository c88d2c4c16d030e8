// Stand-in for Matisse: base of the filters handed to addFilter (the app's GifSizeFilter extends it); the system picker used here applies none.
package com.zhihu.matisse.filter;

public abstract class Filter {
}
