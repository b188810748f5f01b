package reflect.token;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Types;

public class TypeToken<T> {
   public final Class<? super T> rawType;
   public final Type type;
   public final int hash;

   /**
    * Must be called through an anonymous subclass such as new TypeToken<List<String>>(){}. That
    * keeps the type argument in the generic superclass. A subclass that gives no type argument
    * throws.
    */
   public TypeToken() {
      Type superclass = this.getClass().getGenericSuperclass();
      if(superclass instanceof Class) {
         throw new RuntimeException("Missing type parameter.");
      } else {
         this.type = $Gson$Types.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
         this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
         this.hash = this.type.hashCode();
      }
   }

   public TypeToken(Type type) {
      if(type == null) {
         throw new NullPointerException();
      } else {
         this.type = $Gson$Types.canonicalize(type);
         this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
         this.hash = this.type.hashCode();
      }
   }

   @Override
   public final boolean equals(Object o) {
      // Compares the canonicalized types, so tokens built by either constructor for the same type
      // are equal.
      return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)o).type);
   }

   @Override
   public final int hashCode() {
      return this.hash;
   }

   @Override
   public final String toString() {
      return $Gson$Types.typeToString(this.type);
   }
}
