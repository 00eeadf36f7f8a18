package securitykey;

public class SecurityPackage {
}
