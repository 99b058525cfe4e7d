/*
 * Empty proxy mapped onto the server's PacketPlayOutChat class; it declares no methods or fields.
 */
package net.valderix.healthbar.nms;

import me.theminecoder.minecraft.nmsproxy.NMSProxy;
import me.theminecoder.minecraft.nmsproxy.annotations.NMSClass;

@NMSClass(type = NMSClass.Type.NMS, className = "PacketPlayOutChat")
public interface NMSPacketPlayOutChat extends NMSProxy {
}
