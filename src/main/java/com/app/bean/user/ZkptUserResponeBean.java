package com.app.bean.user;

/**
 * Answer of /User (code sent) and /User/Reset (password changed); only its arrival matters, so it
 * reads no fields.
 */
public class ZkptUserResponeBean {

}
