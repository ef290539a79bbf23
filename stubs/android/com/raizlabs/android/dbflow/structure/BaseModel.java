/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.structure.BaseModel (no registry here
 * serves DBFlow): a model that saves and deletes itself through its table's ModelAdapter. It has
 * no fields, so Gson and data classes see only the model's own properties.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /** Updates the row when one with this primary key exists, else inserts it. */
    public boolean save() {
        return getModelAdapter().save(this);
    }

    public boolean delete() {
        return getModelAdapter().delete(this);
    }

    public boolean exists() {
        return getModelAdapter().exists(this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ModelAdapter<Object> getModelAdapter() {
        return (ModelAdapter) FlowManager.getModelAdapter((Class) getClass());
    }
}
