/*
 * Pairs a MessageDigest with a StateVerifier so the holder can sit in a Glide FactoryPools pool;
 * getVerifier hands back the verifier created with each instance.
 */
package app.cache;

import java.security.MessageDigest;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

public final class DigestHolder implements FactoryPools.Poolable {
   public final StateVerifier buffer = StateVerifier.newInstance();
   public final MessageDigest messageDigest;

   public DigestHolder(MessageDigest messageDigest) {
      this.messageDigest = messageDigest;
   }

   @Override
   public final StateVerifier getVerifier() {
      return this.buffer;
   }
}
