package com.lanrelor.zjprivacy;

/**
 * 隐私政策相关常量
 *
 */
public class PrivacyConstant {
    // 隐私政策
    public static final String privacyPolicyUrl = "https://portal.example/#/policyDetail";
    // 用户协议
    public static final String userAgreementUrl = "https://portal.example/#/useragreement";
}
