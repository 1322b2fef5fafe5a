/*
 * Builds, once per process, the REST clients the app uses to reach its backend and a map search
 * service, and hands them out through static getters. The private constructor runs when the class
 * loads. It makes a Gson that reads and writes Date as epoch milliseconds. It builds one Retrofit
 * on the backend base URL with that Gson and creates every backend API proxy from it. It then
 * builds a second Retrofit, with a default Gson, for QMapAPI alone. Every getter reads a field of
 * the single eager instance, so callers need no setup call first.
 */
package com.ixnebex.isport.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ixnebex.isport.server.api.CampaignAPI;
import com.ixnebex.isport.server.api.CardAPI;
import com.ixnebex.isport.server.api.CommonAPI;
import com.ixnebex.isport.server.api.DareAPI;
import com.ixnebex.isport.server.api.FeedbackAPI;
import com.ixnebex.isport.server.api.MessageAPI;
import com.ixnebex.isport.server.api.MomentAPI;
import com.ixnebex.isport.server.api.NewsAPI;
import com.ixnebex.isport.server.api.OrderAPI;
import com.ixnebex.isport.server.api.QMapAPI;
import com.ixnebex.isport.server.api.RaceAPI;
import com.ixnebex.isport.server.api.RankAPI;
import com.ixnebex.isport.server.api.TeamAPI;
import com.ixnebex.isport.server.api.UserAPI;
import com.ixnebex.isport.server.api.VenueAPI;

import java.lang.reflect.Type;
import java.util.Date;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * 服务器API管理器
 */
public class Server {
    /**
     * Created eagerly during class initialisation, so the constructor's System.getProperty lookups
     * run the first time any static member of Server is used; setting isport.server after that
     * changes nothing.
     */
    private static Server instance = new Server();

    /**
     * Shared by the backend converter and getGson, so JSON parsed by hand treats Date fields the
     * same way API responses do.
     */
    private Gson mGson;
    private String mBaseUrl;

    private UserAPI mUserAPI;
    private NewsAPI mNewsAPI;
    private MomentAPI mMomentAPI;
    private DareAPI mDareAPI;
    private CommonAPI mCommonAPI;
    private TeamAPI mTeamAPI;
    private FeedbackAPI mFeedbackAPI;
    private MessageAPI mMessageAPI;
    private CampaignAPI mCampaignAPI;
    private VenueAPI mVenueAPI;
    private RankAPI mRankAPI;
    private OrderAPI mOrderAPI;
    private CardAPI mCardAPI;
    private RaceAPI mRaceAPI;

    private QMapAPI mQMapAPI;

    public static Server getInstance() {
        return instance;
    }
    /**
     * Gives code outside Retrofit the same Gson, Date adapters included, for parsing or building
     * JSON.
     */
    public static Gson getGson(){
        return instance.mGson;
    }

    private Server() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // An incoming Date must be a JSON number of epoch milliseconds: 0 becomes the Unix epoch
        // and 86400000 one day after it; a JSON object or array makes getAsJsonPrimitive throw.
        mGson = gsonBuilder.registerTypeAdapter(Date.class,new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        }).registerTypeAdapter(Date.class,new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                // An outgoing Date is written as that same millisecond number, so a Date
                // round-trips through this Gson unchanged.
                return new JsonPrimitive(src.getTime());
            }
        }).create();
        // The isport.server system property replaces the default host when set, and /rest/ is
        // appended either way; the trailing slash makes relative paths such as v1/campaigns
        // resolve beneath it, which is why the interfaces' paths carry no leading slash.
        mBaseUrl = System.getProperty("isport.server", "http://203.0.113.10:8080") + "/rest/";

        // 创建 APIs 用的 Retrofit 实例
        Retrofit iSportRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .baseUrl(mBaseUrl)
                .build();

        // Each create returns a proxy that turns interface methods into HTTP calls on mBaseUrl;
        // the proxies are made once here and shared by every getter caller.
        mUserAPI = iSportRetrofit.create(UserAPI.class);
        mNewsAPI = iSportRetrofit.create(NewsAPI.class);
        mMomentAPI = iSportRetrofit.create(MomentAPI.class);
        mDareAPI = iSportRetrofit.create(DareAPI.class);
        mCommonAPI = iSportRetrofit.create(CommonAPI.class);
        mTeamAPI = iSportRetrofit.create(TeamAPI.class);
        mFeedbackAPI = iSportRetrofit.create(FeedbackAPI.class);
        mMessageAPI = iSportRetrofit.create(MessageAPI.class);
        mCampaignAPI = iSportRetrofit.create(CampaignAPI.class);
        mVenueAPI = iSportRetrofit.create(VenueAPI.class);
        mRankAPI = iSportRetrofit.create(RankAPI.class);
        mOrderAPI = iSportRetrofit.create(OrderAPI.class);
        mCardAPI = iSportRetrofit.create(CardAPI.class);
        mRaceAPI = iSportRetrofit.create(RaceAPI.class);

        // 创建 QMapAPI 的 Retrofit 实例
        Retrofit qMapRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("isport.server", "http://apis.map.qq.com") + "/ws/")
                .build();

        // QMapAPI has its own Retrofit with a plain Gson, so the millisecond Date adapters do not
        // apply to map search responses.
        mQMapAPI = qMapRetrofit.create(QMapAPI.class);
    }

    public static String getBaseUrl() {
        return instance.mBaseUrl;
    }

    public static UserAPI getUserAPI() {
        return instance.mUserAPI;
    }

    public static NewsAPI getNewsAPI() {
        return instance.mNewsAPI;
    }

    public static MomentAPI getMomentAPI() {
        return instance.mMomentAPI;
    }

    public static CommonAPI getCommonAPI() {
        return instance.mCommonAPI;
    }

    public static DareAPI getDareAPI() {
        return instance.mDareAPI;
    }

    public static QMapAPI getQMapAPI() {
        return instance.mQMapAPI;
    }

    public static TeamAPI getTeamAPI() {
        return instance.mTeamAPI;
    }

    public static FeedbackAPI getFeedbackAPI() {
        return instance.mFeedbackAPI;
    }

    public static MessageAPI getMessageAPI() {
        return instance.mMessageAPI;
    }

    public static CampaignAPI getCampaignAPI() {
        return instance.mCampaignAPI;
    }

    public static VenueAPI getVenueAPI() {
        return instance.mVenueAPI;
    }

    public static RankAPI getRankAPI() {
        return instance.mRankAPI;
    }

    public static OrderAPI getOrderAPI() {
        return instance.mOrderAPI;
    }

    public static CardAPI getCardAPI(){
        return instance.mCardAPI;
    }

    public static RaceAPI getRaceAPI(){
        return instance.mRaceAPI;
    }
}
