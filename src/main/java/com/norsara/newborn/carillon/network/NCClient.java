/*
 * Single shared Retrofit client for the backend. The constructor builds one OkHttp client, which
 * stamps identification headers on every call, and one Gson, which reads dates in several formats.
 * The three public methods post the setup, push-token and room requests asynchronously. Their
 * results are only logged, except that setup also reports to its SimpleCallback. The instance is
 * built when the class loads, so the base URL property must be set before that.
 */
package com.norsara.newborn.carillon.network;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.norsara.newborn.carillon.BuildConfig;
import com.norsara.newborn.carillon.utils.Storage;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class NCClient {
  private static NCClient ourInstance = new NCClient();
  private NCService serviceClient;

  private NCClient() {
    OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    // At Level.NONE the logging interceptor passes traffic through without logging anything;
    // raising the level turns network logging on.
    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

    okHttpBuilder.retryOnConnectionFailure(true);

    // Adds the client identification headers to every request
    okHttpBuilder.addInterceptor(new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        // newBuilder works on a copy of the outgoing request, so the headers are added to the copy
        // that proceeds.
        Request.Builder builder = chain.request().newBuilder();

        builder.addHeader("x-om-crm-myoriginal-lang", Locale.getDefault().getLanguage());
        builder.addHeader("x-om-crm-myoriginal-os", "1");
        builder.addHeader("x-om-crm-myoriginal-vers-os", String.valueOf(Build.VERSION.SDK_INT));
        builder.addHeader("x-om-crm-myoriginal-vers-app", BuildConfig.VERSION_NAME);
        builder.addHeader("x-om-crm-myoriginal-build-app", String.valueOf(BuildConfig.VERSION_CODE));
        // The id is read from Storage on each request rather than once, so a changed id reaches
        // later calls.
        builder.addHeader("x-om-crm-myoriginal-guid", Storage.getId());

        return chain.proceed(builder.build());
      }
    });

    // Added as a network interceptor, it sees each request actually sent, with the headers added
    // above.
    okHttpBuilder.addNetworkInterceptor(loggingInterceptor);

    OkHttpClient okHttpClient = okHttpBuilder.build();

    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    retrofitBuilder.client(okHttpClient);

    // Without serializeNulls, Gson leaves null fields out; with it they are written as JSON null.
    Gson gson = new GsonBuilder()
        .registerTypeAdapter(Date.class, new DateDeserializer())
        .serializeNulls()
        .create();

    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
    // Retrofit requires the base URL to end in a slash; the service's relative paths, such as
    // carillon/setup, are resolved against it.
    retrofitBuilder.baseUrl(System.getProperty("carillon.api.url", "https://api.carillon.example/api/v2/"));

    Retrofit retrofit = retrofitBuilder.build();
    serviceClient = retrofit.create(NCService.class);
  }

  public static synchronized NCClient getInstance() {
    return ourInstance;
  }

  public void setup(final SimpleCallback callback) {
    serviceClient.setup().enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
        if (response.isSuccessful()) {
          Timber.d("Setup ok");
        } else {
          Timber.d("Setup ko: %s", response.body());
        }
        // Any HTTP response reports null, even one with an error status. A non-null argument
        // therefore means only a transport failure, never a server rejection.
        callback.onResult(null);
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        Timber.d("Setup ko: %s", t.getLocalizedMessage());
        callback.onResult(t);
      }
    });
  }

  public void sendToken(String id) {
    // The same id fills both form fields of the push request.
    serviceClient.tokenId(id, id).enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
        if (response.isSuccessful()) {
          Timber.d("SendToken ok");
        } else {
          Timber.d("SendToken ko: %s", response.body());
        }
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        Timber.d("SendToken ko: %s", t.getLocalizedMessage());
      }
    });
  }

  public void sendRoom(boolean male){
    // B is sent when male is true, G otherwise.
    String room = male ? "B" : "G";
    serviceClient.room(room).enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
        if (response.isSuccessful()) {
          Timber.d("SendRoom ok");
        } else {
          Timber.d("SendRoom ko: %s", response.body());
        }
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        Timber.d("SendRoom ko: %s", t.getLocalizedMessage());
      }
    });
  }

  public interface SimpleCallback {
    /**
     * Receives null when any response arrived, or the throwable when the call itself failed.
     */
    void onResult(Throwable error);
  }

  private static class DateDeserializer implements JsonDeserializer<Date> {
    private static final String[] DATE_FORMATS = new String[]{
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy/MM/dd - HH:mm:ss",
        "yyyy-MM-dd",
        "dd/MM/yyyy"
    };

    @Override
    public Date deserialize(JsonElement jsonElement, Type typeOF, JsonDeserializationContext context) throws JsonParseException {
      // Formats are tried in order and the first that parses wins. For example, a value with a
      // space instead of T between date and time fails the first pattern and parses with the
      // second.
      for (String format : DATE_FORMATS) {
        try {
          // A fresh formatter on each try avoids sharing SimpleDateFormat, which is not
          // thread-safe.
          SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
          // parse reads from the start and may ignore trailing text, so a longer value can match a
          // shorter pattern lower in the list. The quoted 'Z' is matched as plain text, and the
          // time is read in the default time zone.
          return dateFormat.parse(jsonElement.getAsString());
        } catch (ParseException e) {
          // try the next format
        }
      }
      // Reached only when every pattern fails; the message lists all of them.
      throw new JsonParseException("Unparseable date: \"" + jsonElement.getAsString()
          + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
    }
  }
}
