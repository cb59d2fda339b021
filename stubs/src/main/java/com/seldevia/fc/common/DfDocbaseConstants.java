/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * Names of common attributes.
 */
public interface DfDocbaseConstants {

    String R_OBJECT_ID = "r_object_id";
}
