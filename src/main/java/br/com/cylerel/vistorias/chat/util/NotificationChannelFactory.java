package br.com.cylerel.vistorias.chat.util;

import android.app.NotificationChannel;

import androidx.annotation.NonNull;

/**
 * Fábrica de canais de notificação.
 */
public final class NotificationChannelFactory {

    /**
     * Cria um NotificationChannel com o ID, o nome e a importância informados.
     *
     * @param channelId       ID único do canal
     * @param channelName     Nome legível para o usuário (UI do sistema)
     * @param importance      Nível de importância
     * @return Objeto NotificationChannel pronto para ser registrado
     */
    public static NotificationChannel createNotificationChannel(
            @NonNull String channelId,
            @NonNull CharSequence channelName,
            int importance
    ) {

        // The NotificationChannel constructor needs API 26 or later. The returned channel does
        // nothing until registered with NotificationManager, and importance must be a
        // NotificationManager importance level.
        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelName,
                importance
        );

        return channel;
    }
}
