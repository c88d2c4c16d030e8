package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * The root page a web screen started from, carried inside WebUrlPara.
 */
public class RootUrlInfo implements Serializable {

}
