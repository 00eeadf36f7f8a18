package app.cache;

import java.security.MessageDigest;

import util.pool.BufferHolder;
import util.pool.HashBuffer;

/**
 * Each holder keeps its own buffer, which is created once and reused with its digest.
 */
public final class DigestHolder implements BufferHolder {
   public final HashBuffer buffer = new HashBuffer();
   public final MessageDigest messageDigest;

   public DigestHolder(MessageDigest messageDigest) {
      this.messageDigest = messageDigest;
   }

   @Override
   public final HashBuffer getBuffer() {
      return this.buffer;
   }
}
