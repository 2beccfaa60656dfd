/*
 * Keeps named, typed GT_Field properties in a hash map whose keys are upper-cased names, so
 * lookups, name-based additions and deletions ignore case. The typed setters look a name up,
 * create a field of the matching type when it is absent, and refuse to write when the existing
 * field has another type. Callers get the stored GT_Field object itself, so changes made through
 * it show in the set.
 */
package com.syvatec.common;

import java.util.HashMap;
import java.util.Map;

public class GT_PropertySet implements IGT_PropertySet {

    // 属性列表
    private Map<String,GT_Field> m_PropertyMap = new HashMap<String,GT_Field>();

    /**
     * 根据属性的名称获取属性对象指针
     *
     * @param szName
     * @return
     */
    public GT_Field GetPropertyPtr(String szName) {
        if (szName == null)
            return null;
        if (szName.isEmpty() == true)
            return null;

        // Upper-casing the query matches the keys written by AddProperty(name, caption, type);
        // String.toUpperCase() uses the default locale.
        String upper_name = szName.toUpperCase();
        if( m_PropertyMap.containsKey(upper_name) == true )
        {
            return m_PropertyMap.get(upper_name);
        }

        return null;
    }

    /**
     * 增加属性
     *
     * @param szName        属性名
     * @param szCaption     属性标题
     * @param iType         属性类型
     * @return 返回属性对象指针
     */
    public GT_Field AddProperty(String szName,
                                String szCaption,
                                int iType) {
        // The type is checked before the name, so an invalid type returns null even when the name
        // is valid.
        if( GT_GeoDefine.GIS_ISVALID_DATATYPE(iType) == false )
            return null;

        if (szName == null)
            return null;
        if (szName.isEmpty() == true)
            return null;

        String upper_name = szName.toUpperCase();

        GT_Field p_field = null;
        if( m_PropertyMap.containsKey(upper_name) == true)
        {
            p_field = m_PropertyMap.get(upper_name);
        }
        else
        {
            p_field = null;
        }

        // An existing entry is returned as it is, with its caption and type unchanged: adding
        // "WIDTH" as a double after it was added as an integer returns the integer field.
        if (p_field == null) {
            p_field = new GT_Field();
            p_field.SetName(upper_name);
            p_field.SetCaption(szCaption);
            p_field.SetType(iType);
            m_PropertyMap.put(upper_name, p_field);
        }

        return p_field;
    }

    /**
     * 添加属性对象
     * @param pField
     * @return
     */
    public boolean AddProperty(GT_Field pField)
    {
        if( pField == null )
            return false;
        // The field is added only when no entry answers to its name, and its key is the name
        // exactly as GetName returns it.
        if( GetPropertyPtr(pField.GetName()) == null )
        {
            m_PropertyMap.put(pField.GetName(),pField);
            return true;
        }
        return false;
    }

    /**
     * 从记录集中根据属性的名称删除一个属性
     *
     * @param szName
     * @return
     */
    public boolean DeleteProperty(String szName) {
        if (szName == null)
            return false;
        if (szName.isEmpty() == true)
            return false;

        String upper_name = szName.toUpperCase();
        // Passing the original name works because GetPropertyPtr applies the same upper-casing
        // used for the removal key.
        GT_Field p_field = GetPropertyPtr(szName);
        if (p_field == null)
            return false;

        m_PropertyMap.remove(upper_name);

        return true;
    }

    /**
     * 返回属性记录的数量
     *
     * @return
     */
    public int GetCount() {
        return m_PropertyMap.size();
    }

    /**
     * 清空记录集
     */
    public void Clear() {
        m_PropertyMap.clear();
    }

    /**
     * 获取第一个属性对象指针
     *
     * @return
     */
    public GT_Field GetFirstPropertyPtr() {
        if (GetCount() == 0)
            return null;
        // HashMap has no defined order, so this is whichever field the map iterates first, not
        // necessarily the first one added.
        return m_PropertyMap.values().iterator().next();
    }

    /**
     * 设置整数型属性值
     *
     * @param szName
     * @param iValue
     * @return
     */
    public boolean SetIntProperty(String szName,
                                  int iValue) {
        // Creates the property as GIS_INTEGER on first use. An existing property of another type
        // makes the call fail and leaves its value untouched.
        GT_Field pfield = GetPropertyPtr(szName);
        if (pfield == null)
            pfield = AddProperty(szName, "", GT_GeoDefine.GIS_INTEGER);
        if (pfield == null)
            return false;

        if (pfield.GetType() != GT_GeoDefine.GIS_INTEGER)
            return false;

        pfield.SetInt(iValue);
        return true;
    }

    /**
     * 设置双精度型属性值
     *
     * @param szName
     * @param dValue
     * @return
     */
    public boolean SetDoubleProperty(String szName,
                                     double dValue) {
        // Same pattern as SetIntProperty, with GIS_DOUBLE.
        GT_Field pfield = GetPropertyPtr(szName);
        if (pfield == null)
            pfield = AddProperty(szName, "", GT_GeoDefine.GIS_DOUBLE);
        if (pfield == null)
            return false;

        if (pfield.GetType() != GT_GeoDefine.GIS_DOUBLE)
            return false;

        pfield.SetDouble(dValue);
        return true;
    }

    /**
     * 设置字符串型属性值
     *
     * @param szName
     * @param szValue
     * @return
     */
    public boolean SetStringProperty(String szName,
                                     String szValue) {
        // Same pattern as SetIntProperty, with GIS_STRING.
        GT_Field pfield = GetPropertyPtr(szName);
        if (pfield == null)
            pfield = AddProperty(szName, "", GT_GeoDefine.GIS_STRING);
        if (pfield == null)
            return false;

        if (pfield.GetType() != GT_GeoDefine.GIS_STRING)
            return false;

        pfield.SetString(szValue);
        return true;
    }

    /**
     * 设置布尔型属性值
     *
     * @param szName
     * @param bValue
     * @return
     */
    public boolean SetBoolProperty(String szName,
                                   boolean bValue) {
        // Same pattern as SetIntProperty, with GIS_BOOL.
        GT_Field pfield = GetPropertyPtr(szName);
        if (pfield == null)
            pfield = AddProperty(szName, "", GT_GeoDefine.GIS_BOOL);
        if (pfield == null)
            return false;

        if (pfield.GetType() != GT_GeoDefine.GIS_BOOL)
            return false;

        pfield.SetBool(bValue);
        return true;
    }
}
