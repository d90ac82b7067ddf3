/*
 * Carries the "Relationship proof" document lists, using only BaseDocument's fields.
 */
package com.prirovan.model.documents;

import java.io.Serializable;

public class RelationProofDocument extends BaseDocument implements Serializable {
}
