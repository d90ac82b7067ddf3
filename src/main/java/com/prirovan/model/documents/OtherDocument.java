/*
 * Carries the "Others" document lists, using only BaseDocument's fields.
 */
package com.prirovan.model.documents;

import java.io.Serializable;

public class OtherDocument extends BaseDocument implements Serializable {
}
