// Stand-in for PickImage's EPickType (com.vansuita:PickImage), not served by any registry.
package com.vansuita.pickimage.enums;

/**
 * Where an image is picked from.
 */
public enum EPickType {
    GALLERY, CAMERA
}
