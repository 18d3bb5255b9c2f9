/*
 * Records which embedded field a column sits under, as one node in a chain with parent and root
 * links to the enclosing levels.
 */
package org.cytatec.data.schema;

import java.lang.reflect.Field;

/**
 *  嵌套类型字段，数据结构模型
 */
public class FieldEmbeddedSchema {
    // 当前类型
    Field field=null;
    // 根路径
    FieldEmbeddedSchema root=null;
    // 父路径
    FieldEmbeddedSchema parent=null;


    public FieldEmbeddedSchema(){

    }

    /**
     * Copies the parent's root, so the parent must be non-null and already have its root set; the
     * no-arg constructor leaves both links null.
     */
    public FieldEmbeddedSchema(FieldEmbeddedSchema parent){
        this.parent=parent;
        this.root=parent.getRoot();
    }


    public String getFieldName(){
        if(field==null){
            return "";
        }
        return field.getName();
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public FieldEmbeddedSchema getParent() {
        return parent;
    }

    public void setParent(FieldEmbeddedSchema parent) {
        this.parent = parent;
    }

    public FieldEmbeddedSchema getRoot() {
        return root;
    }

    public void setRoot(FieldEmbeddedSchema root) {
        this.root = root;
    }
}
