/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.qualarel.zphoto.interfaces;

public interface BaseInterface {

}
