/*
 * Describes the app's HTTP endpoints as a Retrofit service, whose implementation Retrofit
 * generates at runtime from these annotations. Every method sends a multipart POST to a relative
 * path under api/. It builds the request parts from the caller's map of part names to request
 * bodies and converts the response into the listed entity type. The methods return RxJava
 * Observables, so the Retrofit instance that creates this service needs an RxJava call adapter and
 * a converter that can produce the entity classes.
 */
package com.velnofen.voicetotextmark.retrofit;

import com.velnofen.voicetotextmark.entity.ActivateEntity;
import com.velnofen.voicetotextmark.entity.BaiDuFYEntity;
import com.velnofen.voicetotextmark.entity.BaseEntity;
import com.velnofen.voicetotextmark.entity.IndexEntity;
import com.velnofen.voicetotextmark.entity.LibraryEntity;
import com.velnofen.voicetotextmark.entity.NoDataEntity;
import com.velnofen.voicetotextmark.entity.RealInfoEntity;
import com.velnofen.voicetotextmark.entity.RealSaveEntity;
import com.velnofen.voicetotextmark.entity.RealStartEntity;
import com.velnofen.voicetotextmark.entity.TransListEntity;
import com.velnofen.voicetotextmark.entity.UpdateEntity;
import com.velnofen.voicetotextmark.entity.UserInfoEntity;
import com.velnofen.voicetotextmark.entity.VIPEntity;
import com.velnofen.voicetotextmark.entity.WXLoginEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * The paths have no leading slash, so each is appended to the path of the base URL instead of
 * replacing it.
 */
public interface RequestServices {


    /**
     * Each map entry becomes one form-data part named by its key. Retrofit throws an
     * IllegalArgumentException when the call is built if the map, a key or a value is null. No
     * request is sent until the Observable is subscribed, and each subscription sends its own
     * request.
     */
    @Multipart
    @POST("api/wxlogin")
    public Observable<WXLoginEntity> wxlogin(@PartMap HashMap<String, RequestBody> params);

    /**
     * Returns the same WXLoginEntity type as wxlogin, so both login endpoints must answer with the
     * same JSON shape for the converter to fill it.
     */
    @Multipart
    @POST("api/qqlogin")
    public Observable<WXLoginEntity> qqlogin(@PartMap HashMap<String, RequestBody> params);

    //用户信息
    @Multipart
    @POST("api/user/info")
    public Observable<UserInfoEntity> userinfo(@PartMap HashMap<String, RequestBody> params);

    //用户监控开关
    @Multipart
    @POST("api/user/monitor")
    public Observable<NoDataEntity> monitor(@PartMap HashMap<String, RequestBody> params);

    //VIP列表
    @Multipart
    @POST("api/vip/list")
    public Observable<VIPEntity> viplist(@PartMap HashMap<String, RequestBody> params);

    //请求接口获取查询语音转文字列表
    @Multipart
    @POST("api/trans/list")
    public Observable<TransListEntity> translist(@PartMap HashMap<String, RequestBody> params);

    //转换新增
    @Multipart
    @POST("api/trans/add")
    public Observable<NoDataEntity> transadd(@PartMap HashMap<String, RequestBody> params);

    //转换删除
    @Multipart
    @POST("api/trans/del")
    public Observable<NoDataEntity> transdel(@PartMap HashMap<String, RequestBody> params);

    //库列表
    @Multipart
    @POST("api/library/list")
    public Observable<LibraryEntity> librarylist(@PartMap HashMap<String, RequestBody> params);

    //库删除
    @Multipart
    @POST("api/library/del")
    public Observable<NoDataEntity> librarydel(@PartMap HashMap<String, RequestBody> params);

    //实时转换
    @Multipart
    @POST("api/real/save")
    public Observable<RealSaveEntity> realsave(@PartMap HashMap<String, RequestBody> params);

    //实时转换回调
    @Multipart
    @POST("api/real/edit")
    public Observable<NoDataEntity> realedit(@PartMap HashMap<String, RequestBody> params);

    //实时转换详情
    @Multipart
    @POST("api/real/info")
    public Observable<RealInfoEntity> realinfo(@PartMap HashMap<String, RequestBody> params);

    //后台开始转换
    @Multipart
    @POST("api/real/start")
    public Observable<RealStartEntity> realstart(@PartMap HashMap<String, RequestBody> params);

    //获取首页信息
    @Multipart
    @POST("api/index")
    public Observable<IndexEntity> index(@PartMap HashMap<String, RequestBody> params);

    //扣费回调
    @Multipart
    @POST("api/pment")
    public Observable<BaseEntity> pment(@PartMap HashMap<String, RequestBody> params);

    //赞助简单的新增
    @Multipart
    @POST("api/user/praise")
    public Observable<NoDataEntity> praise(@PartMap HashMap<String, RequestBody> params);

    //用户反馈
    @Multipart
    @POST("api/user/back")
    public Observable<NoDataEntity> userfk(@PartMap HashMap<String, RequestBody> params);

    //切换开关
    @Multipart
    @POST("api/turn/role")
    public Observable<NoDataEntity> turnrole(@PartMap HashMap<String, RequestBody> params);

    //百度翻译
    @Multipart
    @POST("api/trans/vip/translate")
    public Observable<BaiDuFYEntity> baidufy(@PartMap HashMap<String, RequestBody> params);

    //安卓版本更新
    @Multipart
    @POST("api/android/version")
    public Observable<UpdateEntity> updateandroid(@PartMap HashMap<String, RequestBody> params);

    //激活
    @Multipart
    @POST("api/activate")
    public Observable<ActivateEntity> StartActivate(@PartMap HashMap<String, RequestBody> params);

}
