package com.tencent.connect.auth;

/** Stand-in for the QQ app's SDK (the other app can't be had here): the app only holds a field of this type. */
public class QQAuth {
}
