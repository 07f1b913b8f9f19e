package com.talrivel.entity;

/**
 * 账户明细列表项 (账户明细页只声明了这个类型的列表, 未使用)
 */
public class EntityAccList {
}
