/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.annotation.Database (no registry here
 * serves DBFlow). Marks the class that names the app's database; the database definition that
 * registers the tables (GeneratedDatabaseHolder) reads the same name and version.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Database {
    String name() default "";

    int version();
}
