package com.jalralin.collagemaker.store;

/**
 * Has no members; KeyHasher's constructor takes one, passed as null.
 */
class UnusedMarker {
}
