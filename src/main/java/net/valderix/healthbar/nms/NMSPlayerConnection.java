/*
 * Proxy mapped onto the server's PlayerConnection class; sendPacket takes any NMSPacket proxy and
 * passes it to the connection's sendPacket method.
 */
package net.valderix.healthbar.nms;

import me.theminecoder.minecraft.nmsproxy.NMSProxy;
import me.theminecoder.minecraft.nmsproxy.annotations.NMSClass;
import me.theminecoder.minecraft.nmsproxy.annotations.NMSMethod;

@NMSClass(type = NMSClass.Type.NMS, className = "PlayerConnection")
public interface NMSPlayerConnection extends NMSProxy {

    @NMSMethod
    void sendPacket(NMSPacket packet);

}
