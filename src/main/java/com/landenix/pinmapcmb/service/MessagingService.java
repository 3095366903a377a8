/*
 * Routes each incoming Firebase data message by the type that InboundMessageHandler reads from it.
 * Connection requests open RequestNotificationActivity. Request results and location responses are
 * rebroadcast inside the app under the two action names below. Location requests push this
 * device's location toward the requesting number. Place update messages add, remove or announce
 * watched places. A type matching no case is ignored.
 */
package com.landenix.pinmapcmb.service;

import android.content.Intent;
import android.util.Log;

import com.landenix.pinmapcmb.constant.Common;
import com.landenix.pinmapcmb.handler.InboundMessageHandler;
import com.landenix.pinmapcmb.handler.LocationUpdateHandler;
import com.landenix.pinmapcmb.handler.NotificationHandler;
import com.landenix.pinmapcmb.handler.PlaceUpdateHandler;
import com.landenix.pinmapcmb.model.Place;
import com.landenix.pinmapcmb.model.UserWithMessage;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.view.RequestNotificationActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
    /**
     * Action of the broadcast that carries a location response; receivers must register an intent
     * filter for this exact string.
     */
    public static final String LOC_UPDATE_INTENT_FILTER_ACTION = "location_response";
    /**
     * Action of the broadcast that carries the result of a connection request.
     */
    public static final String CON_RESULT_INTENT_FILTER_ACTION = "new_connection";
    /** A signature permission of this app: its broadcasts reach, and its receivers take, only this app. */
    public static final String BROADCAST_PERMISSION = "com.landenix.pinmapcmb.permission.APP_BROADCAST";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("SUCCESS", "Message received: "+remoteMessage.getData().toString());

        // The type is taken from the message data, so it decides which keys the branches below
        // expect to find there.
        int type = InboundMessageHandler.getMessageType(remoteMessage);

        switch (type) {
            case Common.InboundMessageType.MESSAGE_TYPE_REQUEST:

                Intent i = new Intent(this, RequestNotificationActivity.class);
                // A service has no activity task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra is the data map's toString text, in the form {a=1, b=2}, not JSON, so
                // the receiving screen must parse that form.
                i.putExtra(ActivityChain.INTENT_EXTRA, remoteMessage.getData().toString());
                startActivity(i);
                break;

            case Common.InboundMessageType.MESSAGE_TYPE_REQUEST_RESULT:
                Intent resultIntent = new Intent();
                resultIntent.setAction(CON_RESULT_INTENT_FILTER_ACTION);
                resultIntent.putExtra(ActivityChain.INTENT_EXTRA, remoteMessage.getData().toString());
                // Only receivers holding BROADCAST_PERMISSION get this broadcast.
                sendBroadcast(resultIntent, BROADCAST_PERMISSION);
                break;

            case Common.InboundMessageType.MESSAGE_TYPE_REQUEST_LOCATION:
                String number = InboundMessageHandler.getUserOneNumber(remoteMessage);
                // A request without the first user's number is dropped without sending any
                // location.
                if (number != null) {
                    new LocationUpdateHandler(getApplicationContext()).updateRemoteLocation(number);
                }
                break;

            case Common.InboundMessageType.MESSAGE_TYPE_LOCATION_RESPONSE:
                Intent locIntent = new Intent();
                locIntent.setAction(LOC_UPDATE_INTENT_FILTER_ACTION);
                locIntent.putExtra(ActivityChain.INTENT_EXTRA, remoteMessage.getData().toString());
                sendBroadcast(locIntent, BROADCAST_PERMISSION);
                break;


            case Common.InboundMessageType.MESSAGE_TYPE_PLACE_UPDATE_REQUEST:
                // The place decoded from the message is recorded so that its updates can be
                // handled later.
                Place place = InboundMessageHandler.getPlace(remoteMessage);
                PlaceUpdateHandler.addPlaceUpdateRequest(getApplicationContext(), place);
                break;

            case Common.InboundMessageType.MESSAGE_TYPE_PLACE_UPDATE_NOTIFICATION:

                Map<String, String> dataMessage = remoteMessage.getData();
                // Both fields hold JSON strings inside the data map and are decoded separately
                // with Gson.
                Place arrivedPlace = new Gson().fromJson(dataMessage.get("place"), Place.class);
                UserWithMessage userWithMessage = new Gson().fromJson(dataMessage.get("userWithMessage"), UserWithMessage.class);
                // The place id must parse as an int, because it also serves as the notification
                // id; two arrivals at the same place therefore share one id.
                NotificationHandler.showNotification(getApplicationContext(), Integer.parseInt(arrivedPlace.getPlaceId()),
                        userWithMessage.getUser().getName() + " arrived at " + arrivedPlace.getPlaceName(), userWithMessage.getMsg());
                break;

            case Common.InboundMessageType.MESSAGE_TYPE_PLACE_UPDATE_REMOVE_REQUEST:
                // Drops the update request stored earlier for the place named in the message.
                Place removedPlace = InboundMessageHandler.getPlace(remoteMessage);
                PlaceUpdateHandler.removePlaceUpdateRequest(getApplicationContext(), removedPlace);
                break;

        }
    }

}
