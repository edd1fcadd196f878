/*
 * Carries one analytics event as a plain object whose public fields fastjson serializes under the
 * snake_case names given in the @JSONField annotations. EventType lists the event names passed
 * when reporting; each constant's value string is what gets sent, not the constant name, so
 * renaming a constant leaves the payload alone while editing a value string changes what the
 * server receives.
 */
package com.dorraro.knight.bean;

import com.alibaba.fastjson.annotation.JSONField;

import app.sdk.core.bean.OrderInfo;
import app.sdk.core.bean.ReportInfo;

/** One event report (GeneralUtil.reportEvent, reportOrderEvent), under the keys reportPatchOrder also sends. */
public class KnightAppEvent {
    @JSONField(name = "event_id")
    public String eventId;
    @JSONField(name = "device_id")
    public String deviceId;
    @JSONField(name = "device_code")
    public String deviceCode;
    @JSONField(name = "user_id")
    public String userId;
    @JSONField(name = "game_id")
    public int gameId;
    public int flag;
    @JSONField(name = "order_id")
    public String orderId;
    @JSONField(name = "pay_amount")
    public String payAmount;
    @JSONField(name = "pay_time")
    public String payTime;
    @JSONField(name = "report_info")
    public ReportInfo reportInfo;
    @JSONField(name = "order_info")
    public OrderInfo orderInfo;

    /**
     * Constants are grouped by stage: launch and permissions, initialisation, the login variants
     * as _REQ and _RESP pairs, payment, and patch orders.
     */
    public enum EventType {
        ACTIVATE("activite"),// 启动游戏
        SHOW_SPLASH_PAGE("show_splash_page"),// 展示闪屏页
        SHOW_PROTOCOL_PAGE("show_protocol_page"),// 展示协议页
        PERMISSION_REQ("permission_req"),// 请求系统权限
        PERMISSION_RESP("permission_resp"),// 系统权限请求结果
        INIT_REQ("init_req"),// 初始化请求
        INIT_RESP("init_resp"),// 初始化请求结果
        CP_CALL_FUN_LOGIN("cp_call_fun_login"),// CP调用登录接口
        SHOW_LOGIN_PAGE("show_login_page"),// 显示登录界面
        CLICK_LOGIN_BTN("click_login_btn"),// 点击登陆按钮
        VIS_REQ("vis_req"),// VisitorLogin
        VIS_RESP("vis_resp"),// VisitorLogin  返回
        LOGIN_REQ("login_req"), // Login
        LOGIN_RESP("login_resp"),// Login  返回
        REGISTER_REQ("register_req"),// Register
        REGISTER_RESP("register_resp"),// Register  返回
        THIRD_LOGIN_REQ("third_login_req"),// ThirdLogin
        THIRD_LOGIN_RESP("third_login_resp"), // ThirdLogin  返回
        CP_CALL_FUN_FZ("cp_call_fun_fz"),// 调用充值接口
        SHOW_FZ_PAGE("show_fz_page"),// 展示支付界面
        CLOSE_FZ_PAGE("close_fz_page"),// 关闭支付界面
        FZ_CANCEL("fz_cancel"),// 支付取消
        FZ_REQ("fz_req"),// PayReq
        FZ_RESP("fz_resp"),// PayResp
        DISANFANG_FZ_RESP("disanfang_fz_resp"),// 第三方完成支付
        REPORT_FZ_RESULT_REQ("report_fz_result_req"), // 通知服务器充值结果
        REPORT_FZ_RESULT_RESP("report_fz_result_resp"), // 通知服务器结果返回
        EXIST_PATCH_ORDER("exist_patch_order"),// 是否存在补单
        PATCH_ORDER_REQ("patch_order_req"),// 补单请求
        PATCH_ORDER_RESP("patch_order_resp"),// 补单返回
        ;
        /**
         * GameToDoActivity and SBuActivity read this as EventType.X.value when they report an
         * event.
         */
        public String value;
        EventType(String value) {
            this.value = value;
        }
    }
}
