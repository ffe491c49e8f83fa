package com.mirivex.groupchat.mvp.data

/** The group feed's answer to a request: rc 0 is success, otherwise rm says why not. */
class Group(val rc: Int, val rm: String?)
