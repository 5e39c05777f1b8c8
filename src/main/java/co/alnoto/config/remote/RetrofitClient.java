package co.alnoto.config.remote;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * One shared Retrofit instance, so every service it creates parses responses with Gson.
     */
    private static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://storage.googleapis.com")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static <S> S create(Class<S> serviceClass){
        return retrofit.create(serviceClass);
    }
}
