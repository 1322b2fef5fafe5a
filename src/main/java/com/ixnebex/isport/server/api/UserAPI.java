package com.ixnebex.isport.server.api;

import com.ixnebex.isport.server.request.LoginRequest;
import com.ixnebex.isport.server.request.ModifyPasswdRequest;
import com.ixnebex.isport.server.request.RegisterRequest;
import com.ixnebex.isport.server.request.UpdateRequest;
import com.ixnebex.isport.server.request.member.BindMobileRequest;
import com.ixnebex.isport.server.request.member.DeviceTokenRequest;
import com.ixnebex.isport.server.request.member.LoginResetPasswordRequest;
import com.ixnebex.isport.server.request.member.VCodeRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.user.InterestListResponseBody;
import com.ixnebex.isport.server.response.user.LoginResponseBody;
import com.ixnebex.isport.server.response.user.RegisterResponseBody;
import com.ixnebex.isport.server.response.user.VCodeResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * User模块API接口定义
 */
public interface UserAPI {

    /**
     * 发送验证码
     *
     * @param vRequest 请求信息
     * @return 验证码响应
     */
    @POST("v1/requestVCode")
    Call<VCodeResponseBody> requestVCode(@Body VCodeRequest vRequest);


    /**
     * 注册账户
     *
     * @param request 注册请求
     * @return 注册响应
     */
    @POST("v1/member/register")
    Call<RegisterResponseBody> register(@Body RegisterRequest request);

    /**
     * 用户登录
     *
     * @param request 登录请求
     * @return 登录响应
     */
    @POST("v1/member/login")
    Call<LoginResponseBody> login(@Body LoginRequest request);

    /**
     * 绑定手机号
     * @param memberId 会员ID
     * @param bindMobileRequest 绑定手机号
     */
    @POST("v1/member/{id}/bindMobile")
    Call<CommonResponseBody> bindMobile(@Path("id") Long memberId,@Body BindMobileRequest bindMobileRequest);
    /**
     * 频道列表
     *
     * @param uid 用户ID
     * @return 频道列表
     */
    @GET("v1/member/{id}/interests")
    Call<InterestListResponseBody> interests(@Path("id") Long uid);

    /**
     * 更新用户信息
     *
     * @param id               用户ID
     * @param request          请求体
     * @return 更新响应
     */
    @POST("v1/member/{id}/update")
    Call<CommonResponseBody> update(@Path("id") Long id, @Body UpdateRequest request);

    /**
     * 修改密码
     * @param id 用户ID
     * @param request 修改密码请求
     */
    @POST("v1/member/{id}/modifyPassword")
    Call<CommonResponseBody> modifyPasswd(@Path("id") Long id, @Body ModifyPasswdRequest request);

    /**
     * 忘记密码
     * @param request 忘记密码请求
     * @return 忘记密码
     */
    @POST("v1/member/resetPassword")
    Call<CommonResponseBody> resetPassword(@Body LoginResetPasswordRequest request);

    /**
     * 上传设备号
     * @param memberId 用户ID
     * @param request 设备号信息
     */
    @POST("v1/member/{id}/updateDeviceToken")
    Call<CommonResponseBody> updateDeviceToken(@Path("id") Long memberId,@Body DeviceTokenRequest request);

}
