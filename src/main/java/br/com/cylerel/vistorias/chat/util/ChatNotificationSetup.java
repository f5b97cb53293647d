package br.com.cylerel.vistorias.chat.util;

/**
 * Final class whose only member is the static method below; it keeps no state.
 */
public final class ChatNotificationSetup {

    /**
     * Sem efeito: não executa nenhuma operação.
     */
    public static void ensureChannelsCreated() {
    }
}
