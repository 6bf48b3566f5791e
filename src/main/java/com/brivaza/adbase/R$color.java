package com.brivaza.adbase;

/**
 * 资源索引类
 */
public final class R$color {}
