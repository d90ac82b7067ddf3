// Stand-in for FinBox's device match details: the user's name, e-mail and phone.
package in.finbox.mobileriskmanager.devicematch;

public class DeviceMatch {

    private final String name;
    private final String email;
    private final String phone;

    private DeviceMatch(Builder builder) {
        name = builder.name;
        email = builder.email;
        phone = builder.phone;
    }

    public static class Builder {
        private String name;
        private String email;
        private String phone;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public DeviceMatch build() {
            return new DeviceMatch(this);
        }
    }
}
