package com.torrelio.securitylibrary;

public final class R {
}
