/*
 * Puts each JCA getInstance lookup behind one create(name, provider) method, so a caller can
 * choose the engine type by passing a factory object. Every nested factory uses the platform's
 * provider search when provider is null and the given provider otherwise. The interface declares
 * NoSuchPaddingException only because CipherFactory can throw it.
 */
package crypto;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

public interface JcaFactory<T> {
    /**
     * name is passed unchanged as the algorithm string to getInstance. A null provider means any
     * installed provider may supply the engine.
     */
    T create(String name, Provider provider)
            throws NoSuchAlgorithmException, NoSuchPaddingException;

    /**
     * With no provider, Signature.getInstance returns the engine from the most preferred installed
     * provider that supports name.
     */
    final class SignatureFactory implements JcaFactory<Signature> {
        @Override
        public Signature create(String name, Provider provider)
                throws NoSuchAlgorithmException {
            return (provider == null) ? Signature.getInstance(name) :
                    Signature.getInstance(name, provider);
        }
    }

    final class MessageDigestFactory implements JcaFactory<MessageDigest> {
        @Override
        public MessageDigest create(String name, Provider provider)
                throws NoSuchAlgorithmException {
            return (provider == null) ? MessageDigest.getInstance(name) :
                    MessageDigest.getInstance(name, provider);
        }
    }

    final class KeyPairGeneratorFactory
            implements JcaFactory<KeyPairGenerator> {
        @Override
        public KeyPairGenerator create(String name,
                                       Provider provider)
                throws NoSuchAlgorithmException {
            return (provider == null) ? KeyPairGenerator.getInstance(name)
                    : KeyPairGenerator.getInstance(name, provider);
        }
    }

    final class MacFactory implements JcaFactory<Mac> {
        @Override
        public Mac create(String name, Provider provider)
                throws NoSuchAlgorithmException {
            return (provider == null) ? Mac.getInstance(name) :
                    Mac.getInstance(name, provider);
        }
    }

    final class KeyFactoryFactory implements JcaFactory<KeyFactory> {
        @Override
        public KeyFactory create(String name, Provider provider)
                throws NoSuchAlgorithmException {
            return (provider == null) ? KeyFactory.getInstance(name) :
                    KeyFactory.getInstance(name, provider);
        }
    }

    /**
     * A Cipher name may include mode and padding, such as "AES/GCM/NoPadding". An unsupported
     * padding part is what raises NoSuchPaddingException.
     */
    final class CipherFactory implements JcaFactory<Cipher> {
        @Override
        public Cipher create(String name, Provider provider)
                throws NoSuchAlgorithmException, NoSuchPaddingException {
            return (provider == null) ? Cipher.getInstance(name) :
                    Cipher.getInstance(name, provider);
        }
    }

    /**
     * The null-provider rule is the same as in the factories above, applied here to key agreement
     * engines.
     */
    final class KeyAgreementFactory implements JcaFactory<KeyAgreement> {
        @Override
        public KeyAgreement create(String name,
                                   Provider provider)
                throws NoSuchAlgorithmException {
            return (provider == null) ? KeyAgreement.getInstance(name) :
                    KeyAgreement.getInstance(name, provider);
        }
    }
}
