// Stand-in for umeng's share entity (not served): the shared item handed to the share listener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
