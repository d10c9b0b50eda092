package com.core.model;

/**
 * 基类
 */
public class BaseModel {
}
