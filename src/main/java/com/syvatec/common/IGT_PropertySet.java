/*
 * Properties are addressed by name: AddProperty registers one with a caption and int type, typed
 * setters assign values, and setters and DeleteProperty report success as a boolean.
 */
package com.syvatec.common;

public interface IGT_PropertySet {//设置/获取属性接口
    GT_Field GetPropertyPtr(String PropertyName); //返回字段声量指针
    GT_Field AddProperty(String PropertyName, String Caption, int Type);//新增
    boolean SetBoolProperty(String PropertyName, boolean BValue);
    boolean SetStringProperty(String PropertyName, String SValue);
    boolean SetDoubleProperty(String PropertyName, double DValue);
    boolean SetIntProperty(String PropertyName, int IValue);
    boolean DeleteProperty(String PropertyName);
}
