package tech.dravalin.societyappresident.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static final String BASE_URL = System.getProperty("societyapp.base_url", "https://service.example/api/v1/");
    /**
     * Applied to call, connect and read alike. With callTimeout also 300 s, a whole request is cut
     * off after five minutes, however the time is split.
     */
    private static final int TIMEOUT = 300; // Time in second

    /**
     * Must stay declared before retrofit: static fields initialize in textual order, and retrofit
     * reads builder.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(getClient().build())
                    .addConverterFactory(GsonConverterFactory.create());

    private static Retrofit retrofit = builder.build();

    /**
     * This method is used to create service class
     *
     * @param serviceClass class which is passed and required to perform request
     * @param <S>          return service
     * @return service class after created
     */
    public static <S> S createService(Class<S> serviceClass) {
        // Every service shares the one Retrofit instance and OkHttp client built at class load.
        return retrofit.create(serviceClass);
    }

    /**
     * This method is used to set client
     *
     * @return client okHttpClient build object
     */
    private static OkHttpClient.Builder getClient() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // Logs request lines only, so passwords and bearer tokens stay out of the log
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        client.addInterceptor(logging);

        client.callTimeout(TIMEOUT, TimeUnit.SECONDS);
        client.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        client.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        // A failed connection is not retried silently, so it reaches the caller's onFailure
        // directly.
        client.retryOnConnectionFailure(false);
        return client;
    }

}
